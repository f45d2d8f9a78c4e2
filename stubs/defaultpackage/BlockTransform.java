// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

interface BlockTransform {
    void processBlock(byte[] in, byte[] out);
}
