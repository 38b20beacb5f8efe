/*
 * Shows one image full screen from a URL passed in its arguments. The presenter is built from the
 * Koin scope with that URL and asks the fragment to display it through showImage, which Glide
 * loads. Tapping the close icon, the image area or the overlay click view calls the presenter's
 * back.
 */
package com.lanraria.spectacle.feature.spectacle.image

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.Glide
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.base.BaseFragment
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.parametersOf

class ImageFragment : BaseFragment(), ImageView {

    @InjectPresenter
    lateinit var presenter: ImagePresenter

    override val isFullScreen = false
    override val layoutRes: Int = R.layout.fragment_image

    /**
     * Throws when there are no arguments or no string under the key, since getString then gives
     * null.
     */
    private val imageUrl by lazy {
        arguments?.getString(ARG_IMAGE_URL)
            ?: throw IllegalAccessException("Не смог урлу для картинки")
    }

    companion object {
        private const val ARG_IMAGE_URL = "arg_image_url"

        fun newInstance(imageUrl: String) = ImageFragment().apply {
            arguments = Bundle().apply { putString(ARG_IMAGE_URL, imageUrl) }
        }
    }

    /**
     * Reading imageUrl here forces its lazy lookup, and its value becomes the presenter's imageUrl
     * constructor argument.
     */
    @ProvidePresenter
    fun providePresenter(): ImagePresenter = currentScope
        .get<ImagePresenter> { parametersOf(imageUrl) }

    /**
     * requireView throws unless the fragment's view exists; the call arrives through the view
     * state after the view is attached.
     */
    override fun showImage(imageUrl: String) {
        Glide.with(this)
            .load(imageUrl)
            .into(requireView().findViewById<AppCompatImageView>(R.id.image_photo))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.image_view_close)
            .setOnClickListener { presenter.back() }

        requireView().findViewById<View>(R.id.image_view)
            .setOnClickListener { presenter.back() }
        // This tap is handed on to image_view's listener, so it also ends in presenter.back.
        requireView().findViewById<View>(R.id.view_close_click)
            .setOnClickListener {
                requireView().findViewById<View>(R.id.image_view).performClick()
            }
    }
}
