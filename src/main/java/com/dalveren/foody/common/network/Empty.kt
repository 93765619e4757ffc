package com.dalveren.foody.common.network

/** The result of a call whose answer carries no data. */
class Empty
