/*
 * Maps the build's flavour string to an entry, so entries are spelt exactly as BuildConfig.FLAVOR
 * is.
 */
package com.selsalix.motionvibe

@Suppress("EnumEntryName")
enum class Flavor {
    shgoogle, johnreed, onelifegoogle, p2pfitness, merritgoogle, ymcaoldcolony, dynamicdimensions,
    cambridgegroup, newmexicosportswellness, crossroadfitness, fitnessformula, ymcaaustin, ymcaboston,
    ymcafoothills, copperunion, mayfair;

    /**
     * valueOf throws IllegalArgumentException when FLAVOR names no entry.
     */
    companion object {
        /** This build's flavour. */
        val flavor: Flavor get() = valueOf(BuildConfig.FLAVOR)
    }
}
