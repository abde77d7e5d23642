package com.talmetra.arena.module;

/**
 * 查询注册码的返回值
 */
public class UserRegModule extends BaseModule {
}
