package com.gardatra.mobile9yin.task;

/**
 * GenericTask 的参数类型; 调用方都以 execute() 不带参数启动
 */
public class TaskParams {
}
