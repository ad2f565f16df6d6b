/*
 * Marker extension of IBaseView that adds no methods.
 */
package com.eldetec.main.views.interfaces;

public interface ILocationDetailsView extends IBaseView { }
