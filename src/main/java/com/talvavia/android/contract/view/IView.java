package com.talvavia.android.contract.view;

/**
 * 基类View
 */
public interface IView {
}
