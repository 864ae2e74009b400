package com.zhihu.matisse.internal.entity;

// Stand-in for Matisse's media Item (com.zhihu.matisse). The app only names it as the parameter
// type of Filter.filter.

public class Item {
}
