/*
 * Generic data-access contract for entities of type T with Integer ids: listing, counting, lookup
 * by id, refresh, delete, a save that returns an int, and queries described by a QueryBuilder;
 * save and findList declare no SQLException.
 */
package com.albeto.jinnang.db;

import android.database.SQLException;

import java.util.List;

import mobi.brisatia.mobile.db.QueryBuilder;

public interface BaseService<T> {

	public List<T> getAllList() throws SQLException;

	public int getCount()  throws SQLException;

	public T find(final Integer id) throws SQLException;

	public void refresh(final T entity) throws SQLException;

	public void delete(final Integer id) throws SQLException;

	public int save(final T entity);

	public List<T> findList(final QueryBuilder builder);
}
