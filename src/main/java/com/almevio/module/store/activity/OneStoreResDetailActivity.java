package com.almevio.module.store.activity;

import com.quaberio.base.OneActivity;

/**
 * 商店资源详情页父类
 */
public abstract class OneStoreResDetailActivity extends OneActivity {
}
