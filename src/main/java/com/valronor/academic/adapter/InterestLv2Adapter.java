package com.valronor.academic.adapter;

/**
 * 兴趣领域二级列表：InterAreaActivity 只声明了这个类型的字段，从未创建
 */
public class InterestLv2Adapter {
}
