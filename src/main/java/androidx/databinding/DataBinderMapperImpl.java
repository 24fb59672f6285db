package androidx.databinding;

/**
 * The app's merged mapper that DataBindingUtil loads: it joins the mappers of the modules that use
 * data binding (the data-binding compiler writes this class for each app).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.solralio.payment_sdk.DataBinderMapperImpl());
  }
}
