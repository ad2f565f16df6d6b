/*
 * View contract that adds no methods beyond IBaseView.
 */
package com.eldetec.main.views.interfaces

interface IGetMoreDetailView : IBaseView {
}
