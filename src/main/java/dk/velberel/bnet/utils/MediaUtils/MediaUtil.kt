/*
 * Turns feed attachments into gallery items and resolves picked file Uris to file system paths.
 * Each attachment is classified by the extension of its Title. Attachments that come out Unknown
 * are dropped, and the rest get URLs built from the download base plus the attachment Id. The
 * companion function picks a strategy by Uri kind: storage, downloads and media documents, then
 * plain content and file Uris. Database lookups go through PathUtils.getDataColumn.
 */
package dk.velberel.bnet.utils.MediaUtils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import dk.velberel.bnet.feed.model.FeedAttachment
import dk.velberel.bnet.feed.model.MediaItem
import dk.velberel.bnet.imagemanipulation.PathUtils

class MediaUtil {

    /**
     * The bnet.mediaUrl system property overrides the default base. The attachment Id is appended
     * straight after "/attachment/".
     */
    private val BASE_DOWNLOAD_URL = System.getProperty("bnet.mediaUrl", "https://media-api.example/") + "/attachment/"

    // CONVERT EVERY MEDIA ATTACHMENT TO A MEDIAITEM (TO SHOW IN MEDIA GALLERY)
    fun convertAttachmentsToMediaItems(attachments: Array<FeedAttachment>): Array<MediaItem>{
        val mediaItems = ArrayList<MediaItem>()
        attachments.forEach {
            // The media type comes from Title, while FileName only sets the item's file name.
            val path = it.Title
            val mediaType = pathToMediaType(path)

            if (mediaType != MediaItem.MediaType.Unknown){
                // MEDIA FILE
                val mediaItem = MediaItem()
                // Image and thumbnail share one URL; for Id 42 both are the base followed by "42".
                mediaItem.imageUrl = BASE_DOWNLOAD_URL + it.Id
                mediaItem.thumbnailUrl = BASE_DOWNLOAD_URL + it.Id
                mediaItem.type = mediaType
                mediaItem.setFileName(it.FileName)
                mediaItems.add(mediaItem)
            }
        }
        return mediaItems.toTypedArray()
    }

    private fun pathToMediaType(path: String): MediaItem.MediaType {

        var type = MediaItem.MediaType.Unknown

        val imageTypes = arrayOf(".jpg", ".jpeg", ".png", ".gif", ".tiff")
        val videoTypes = arrayOf(".mp4", ".mov", ".mpg", ".mpeg", ".avi")
        val audioTypes = arrayOf(".wav", ".wave", ".mp3", ".m4a")

        // The last dot is used, so "clip.v2.MP4" gives ".MP4", which lowercases to ".mp4" and maps
        // to Video.
        val index = path.lastIndexOf(".")
        // NO FILE ENDING - NOT A MEDIA FILE
        if (index < 0) {
            return type
        }
        // The ending keeps its dot, so it can match the listed entries; "photo.jpg.txt" yields
        // ".txt", which is Unknown.
        val fileEnding = path.substring(index).lowercase()

        if (fileEnding in imageTypes){
            type = MediaItem.MediaType.Image
        }
        else if (fileEnding in videoTypes){
            type = MediaItem.MediaType.Video
        }
        else if (fileEnding in audioTypes){
            type = MediaItem.MediaType.Audio
        }

        return type
    }

    /**
     * This uses the same extension rule on the whole string, so "a.jpg?x=1" yields ".jpg?x=1" and
     * returns false.
     */
    fun isFileMedia(url: String): Boolean{

        return pathToMediaType(url) != MediaItem.MediaType.Unknown
    }



    companion object {

        // METHOD THAT TAKES A URI FROM IMAGE PIKCER - RETRIVES ACTUAL PATH TO THE FILE
        fun getPathFromImagePIcker(context: Context?, uri: Uri): String?{

            // Document Uris that match none of the three providers below, and non-primary storage
            // volumes, fall through to the final null.
            if (DocumentsContract.isDocumentUri(context, uri)) {

                // ExternalStorageProvider
                if (PathUtils.isExternalStorageDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // A document id of "primary:DCIM/a.jpg" gives type "primary" and the relative
                    // path "DCIM/a.jpg", joined under the external storage directory.
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {

                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                } else if (PathUtils.isDownloadsDocument(uri)) { // DownloadsProvider
                    val id = DocumentsContract.getDocumentId(uri)
                    // Recent systems may give "raw:" and the file's path, or an id that is no row
                    // number here ("msf:24"), which gives no path.
                    if (id.startsWith("raw:")) {
                        // This drops the four-character "raw:" prefix and returns the rest as the
                        // path.
                        return id.substring(4)
                    }
                    // Only a numeric id is appended to the public downloads Uri; any other id
                    // returns null.
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        id.toLongOrNull() ?: return null
                    )
                    return PathUtils.getDataColumn(context, contentUri, null, null)
                } else if (PathUtils.isMediaDocument(uri)) { // MediaProvider
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]

                    // The table is chosen by the id prefix and stays null for any other prefix.
                    var contentUri: Uri? = null
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }

                    // For "image:31" the query is against the external images table with _id=31.
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(split[1])
                    return PathUtils.getDataColumn(context, contentUri, selection, selectionArgs)
                }
                // MediaStore (and general)
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {

                // A non-document content Uri is queried directly for its data column.
                return PathUtils.getDataColumn(context, uri, null, null)
            }// File
            else if ("file".equals(uri.scheme, ignoreCase = true)) {
                // A file Uri already holds the path.
                return uri.path
            }

            return null
        }
    }

}
