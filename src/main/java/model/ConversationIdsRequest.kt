package model

/** The conversation lookup body, under the name the conversation API imports. */
typealias ConversationIdsRequest = bffmodels.ConversationIdsRequest
