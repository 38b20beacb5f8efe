// Stand-in for Sceneform's renderables (see com.google.ar.sceneform.Scene): a model is read from its glTF binary
// file, which gives its meshes and animations; nothing is drawn.
package com.google.ar.sceneform.rendering

import android.content.Context
import android.net.Uri
import com.google.android.filament.gltfio.Animator
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CompletableFuture

data class Color(val r: Float, val g: Float, val b: Float, val a: Float)

class Material {
    val parameters = mutableMapOf<String, Color>()

    /**
     * Only records the color; Sceneform hands it to the filament material so drawing uses it.
     */
    fun setFloat4(name: String, color: Color) {
        parameters[name] = color
    }
}

open class Renderable internal constructor(submeshCount: Int, internal val animationDurations: List<Float>) {
    private val materials = List(submeshCount) { Material() }

    val submeshCount: Int
        get() = materials.size

    fun getMaterial(index: Int) = materials[index]
}

class ModelRenderable private constructor(submeshCount: Int, animationDurations: List<Float>) :
    Renderable(submeshCount, animationDurations) {

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }

    class Builder {
        private var source: Uri? = null

        /**
         * Only the Uri's file path is used, later in build; Sceneform also loads assets and web
         * sources through the context.
         */
        fun setSource(context: Context, source: Uri) = apply { this.source = source }

        /**
         * Ignored; every source is read as glTF binary.
         */
        fun setIsFilamentGltf(isFilamentGltf: Boolean) = this

        /**
         * Reads the file on the calling thread and returns a completed future; Sceneform loads in
         * the background.
         */
        fun build(): CompletableFuture<ModelRenderable> {
            val future = CompletableFuture<ModelRenderable>()
            try {
                future.complete(read(File(requireNotNull(source?.path) { "No model source" })))
            } catch (e: Exception) {
                future.completeExceptionally(e)
            }
            return future
        }

        // A glTF binary: a 12-byte header ("glTF", version, length), then a JSON chunk describing the model.
        private fun read(file: File): ModelRenderable {
            val buffer = ByteBuffer.wrap(file.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
            if (buffer.remaining() < 20 || buffer.getInt(0) != 0x46546C67 || buffer.getInt(16) != 0x4E4F534A) {
                throw IOException("Not a glTF binary: $file")
            }
            val json = JSONObject(String(file.readBytes(), 20, buffer.getInt(12), Charsets.UTF_8))
            val meshes = json.optJSONArray("meshes")
            val submeshCount = (0 until (meshes?.length() ?: 0)).sumOf {
                meshes!!.getJSONObject(it).optJSONArray("primitives")?.length() ?: 0
            }
            // An animation lasts until the last key time of its samplers' input accessors.
            val accessors = json.optJSONArray("accessors")
            val animations = json.optJSONArray("animations")
            val durations = (0 until (animations?.length() ?: 0)).map { index ->
                val samplers = animations!!.getJSONObject(index).getJSONArray("samplers")
                (0 until samplers.length()).maxOfOrNull { sampler ->
                    accessors!!.getJSONObject(samplers.getJSONObject(sampler).getInt("input")).getJSONArray("max").getDouble(0)
                }?.toFloat() ?: 0f
            }
            return ModelRenderable(submeshCount, durations)
        }
    }
}

class FilamentAsset internal constructor(renderable: Renderable) {
    val animator = Animator(renderable.animationDurations)
}

class RenderableInstance internal constructor(renderable: Renderable) {
    val filamentAsset: FilamentAsset? = FilamentAsset(renderable)
}
