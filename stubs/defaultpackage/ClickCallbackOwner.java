// Stand-in for a Google Mobile Ads internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

class ClickCallbackOwner {
}
