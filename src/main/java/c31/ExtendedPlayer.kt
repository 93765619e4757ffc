package c31

/** The media pages' player under the name the editor presenters use. */
typealias ExtendedPlayer = extendedplayer.ExtendedPlayer
