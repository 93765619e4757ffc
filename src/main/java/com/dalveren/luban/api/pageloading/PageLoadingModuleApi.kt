package com.dalveren.luban.api.pageloading

/** The page-loading monitor, which tells blank pages by capturing them while they load. */
interface PageLoadingModuleApi
