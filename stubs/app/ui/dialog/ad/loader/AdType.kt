// The kinds of ads the project's loaders keep (stand-in family of the ad SDK wrappers).
package app.ui.dialog.ad.loader

enum class AdType { Banner, Interstitial }
