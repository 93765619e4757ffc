package result.livedata

/** The result unwrapper, under the name the assign popups import. */
typealias ResultLiveData = livedata.ResultLiveData
