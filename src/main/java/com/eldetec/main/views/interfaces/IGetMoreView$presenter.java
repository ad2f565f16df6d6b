package com.eldetec.main.views.interfaces;

/**
 * Declares no methods and extends nothing, so any class can implement it.
 */
public interface IGetMoreView$presenter {

}
