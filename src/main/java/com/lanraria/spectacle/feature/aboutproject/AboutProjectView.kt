/*
 * Declares no commands beyond MvpView, so the presenter drives no view updates.
 */
package com.lanraria.spectacle.feature.aboutproject

import com.arellomobile.mvp.MvpView

interface AboutProjectView : MvpView
