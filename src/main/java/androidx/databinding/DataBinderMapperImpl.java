package androidx.databinding;

/**
 * The root mapper that DataBindingUtil creates: it adds the app's mapper, and through its
 * collectDependencies the mappers of the modules and libraries it names.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dalveren.foody.driver.DataBinderMapperImpl());
    }
}
