package com.dalveren.foody.driver.im.business.network.bff.common

/**
 * Data of an answer that carries none.
 */
class Empty
