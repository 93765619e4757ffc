package paramsconfig

/** Settings a page-params builder is given; the app sets none of its own. */
interface ParamsConfig
