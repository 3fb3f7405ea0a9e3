/*
 * Declares a class with no members.
 */
package mobi.brisatia.mobile.db;

public class QueryBuilder {
}
