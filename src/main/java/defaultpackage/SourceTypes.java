/*
 * Empty BaseSource subtypes that tell resource and zip sources apart by type alone.
 */
package defaultpackage;

class SourceTypes {

	static class ResourceSource extends BaseSource {
	}

	static class ZipSource extends BaseSource  {
	}
}
