package model

/** The conversation lookup body. */
typealias ConversationIdsRequest = bffmodels.ConversationIdsRequest
