package com.dramevel.koo_main.module;

/**
 * Module switches passed in RoomParams.exparam ("name:value" pairs): the module names and the
 * value that marks a module closed.
 */
public class ModulePermisionData {
    public static final String CHAT_MODULE = "chat";
    public static final String EVALUATION_MODULE = "evaluation";
    public static final int isClose = 0;
}
