package com.talmetra.arena.module;

/**
 * 只带错误码的返回值（提交成绩、注册）
 */
public class ErrorCodeModule extends BaseModule {
}
