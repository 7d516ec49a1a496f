package com.valvolio.xtvmanager.model

/**
 * 左侧菜单结构
 */
data class LeftMenuInfo(
    val menuIconId: Int,
    val menuName: String,
)
