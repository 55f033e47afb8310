package com.quabeno.xschool.activity;

/**
 * 账户模块基础页面
 */
public class AccountBaseActivity extends BackActivity {

}
