package defaultpackage;

import freemarker.template.TemplateModelException;

class ClassWrapperFactory extends BaseWrapperFactory {
    ClassWrapperFactory(ClassIntrospectorUtils classIntrospectorUtils) {
        super(classIntrospectorUtils);
    }

    @Override
    protected Adapter wrapClass(Class clazz) throws TemplateModelException {
        return new ClassModel(clazz, getWrapper());
    }
}
