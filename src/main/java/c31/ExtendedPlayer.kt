package c31

/** The media pages' player, as the editor presenters import it. */
typealias ExtendedPlayer = extendedplayer.ExtendedPlayer
