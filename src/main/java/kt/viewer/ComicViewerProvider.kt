package kt.viewer

/** The viewer's pages, each opened from its zip with the episode's password (authority webcomics.user.comic.example). */
class ComicViewerProvider : ViewerProvider()
