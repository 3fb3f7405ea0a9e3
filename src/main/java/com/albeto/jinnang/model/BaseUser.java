/*
 * Abstract user model; subclasses supply the id, name, avator string and isThird flag.
 */
package com.albeto.jinnang.model;

public abstract class BaseUser {
	
	public abstract String getUserId();
    public abstract String getName();
    public abstract String getAvator();
    
    public abstract boolean isThird();
    
}
