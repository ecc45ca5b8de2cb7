package kt.main.model

import kt.net.model.Content

/** Two contents side by side in a grid row; the second is null when the row has one. */
class ContentPair(val contents: Pair<Content, Content?>)
