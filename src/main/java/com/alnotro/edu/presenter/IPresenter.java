/*
 * Empty marker interface that the presenter interfaces here extend.
 */
package com.alnotro.edu.presenter;

public interface IPresenter {
}
