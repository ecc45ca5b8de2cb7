package kt.data

/** Where an episode's files stand on the device. */
enum class KGDownloadState {
    DOWNLOAD_FINISHED
}
