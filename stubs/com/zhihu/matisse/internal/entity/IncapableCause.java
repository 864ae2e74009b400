package com.zhihu.matisse.internal.entity;

// Stand-in for Matisse's IncapableCause (com.zhihu.matisse). The app only names it as the return
// type of Filter.filter (always null: nothing is refused).

public class IncapableCause {
}
