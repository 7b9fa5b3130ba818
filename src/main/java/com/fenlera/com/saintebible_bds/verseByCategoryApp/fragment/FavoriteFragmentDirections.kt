/*
 * Supplies an argument-free navigation action from the favorites destination to the search
 * destination; the private constructor leaves only the companion function.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenlera.com.saintebible_bds.R

class FavoriteFragmentDirections private constructor() {
  companion object {
    fun actionNavigationFavoritosToNavigationBuscar(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_favoritos_to_navigation_buscar)
  }
}
