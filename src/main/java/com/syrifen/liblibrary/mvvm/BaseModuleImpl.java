package com.syrifen.liblibrary.mvvm;

/**
 * Base of the classes named by @ProxyTarget; ModuleManager makes them with their no-argument
 * constructor.
 */
public class BaseModuleImpl {
}
