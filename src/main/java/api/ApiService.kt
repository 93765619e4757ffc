package api

/** The Retrofit API that [app.netclient.ApiFactory] builds on its base URL. */
interface ApiService
