package com.bralalio.base.listener;

/**
 * 业务监听接口
 */
public interface IOnCancelListener {
    /** 取消操作 */
    void onCancelClick();
}
