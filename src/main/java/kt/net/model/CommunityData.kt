package kt.net.model

// The answers of the community calls that no screen of the library reads
class CommentData : Vo()

class CommentResponseData : Vo()

class MyCommentData : Vo()
