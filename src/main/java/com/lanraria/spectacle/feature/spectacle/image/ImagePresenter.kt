/*
 * Keeps the image URL and router. On first view attach it tells the view state to show the image,
 * and back leaves the screen through router.exit.
 */
package com.lanraria.spectacle.feature.spectacle.image

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import ru.terrakok.cicerone.Router

@InjectViewState
class ImagePresenter(
    private val imageUrl: String,
    private val router: Router
) : MvpPresenter<ImageView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showImage(imageUrl)
    }

    fun back() {
        router.exit()
    }
}
