package result.livedata

/** The result unwrapper. */
typealias ResultLiveData = livedata.ResultLiveData
