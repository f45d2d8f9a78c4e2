package defaultpackage;

/**
 * Marker subtype of TemplateResult that adds no members of its own.
 */
public interface Cacheable extends TemplateResult {
}
