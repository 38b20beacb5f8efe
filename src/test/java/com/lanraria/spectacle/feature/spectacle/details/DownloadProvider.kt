/*
 * Answers openFile for the downloads authority with a read-only descriptor of the file in the
 * companion's file field, which a test sets before registering this provider. Every other
 * operation returns null or zero rows. The field is shared static state, so the test that set it
 * last decides what is served.
 */
package com.lanraria.spectacle.feature.spectacle.details

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * The system's download provider, which Robolectric lacks: it hands DownloadManager.openDownloadedFile the file a
 * test fetched.
 */
class DownloadProvider : ContentProvider() {
    companion object {
        var file: File? = null
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
}
