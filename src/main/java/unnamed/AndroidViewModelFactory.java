/*
 * Factory that creates view models by reflection and passes an Application to classes extending
 * AndroidViewModelBase. An application given at construction always takes precedence. Otherwise
 * the extras form looks one up under APPLICATION_KEY. Without any application, only plain view
 * models can be built, through FactoryHelper.newInstance.
 */
package unnamed;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;

public final class AndroidViewModelFactory extends ViewModelFactoryBase {
    public static final CreationKey APPLICATION_KEY = new CreationKey((byte) 9);

    public static AndroidViewModelFactory instance;
    public final Application application;

    public AndroidViewModelFactory(Application application) {
        this.application = application;
    }

	@Override
	public final ViewModelBase create(Class modelClass) {
		if (this.application != null) {
			return instantiate(modelClass, this.application);
		}
		// Without a stored application, this one-argument form builds nothing. It calls
		// throwUnsupported with a message that points callers to the form taking extras.
		StorageDirectorySupplier.throwUnsupported("AndroidViewModelFactory constructed with empty constructor works only with create(modelClass: Class<T>, extras: CreationExtras).");
		return null;
	}

    @Override
    public final ViewModelBase create(Class cls, CreationExtras creationExtras) {
        if (this.application != null) {
            return create(cls);
        }
        Application application = (Application) creationExtras.map.get(APPLICATION_KEY);
        if (application != null) {
            return instantiate(cls, application);
        }
        // When no application is available anywhere, an AndroidViewModelBase subclass is rejected,
        // while any other class is built with no arguments.
        if (AndroidViewModelBase.class.isAssignableFrom(cls)) {
            StorageDirectorySupplier.throwIllegalArgument("CreationExtras must have an application by `APPLICATION_KEY`");
            return null;
        }
        return FactoryHelper.newInstance(cls);
    }

	public final ViewModelBase instantiate(Class modelClass, Application application) {
		ViewModelBase viewModel;
		if (AndroidViewModelBase.class.isAssignableFrom(modelClass)) {
			try {
				// Such a class needs a public constructor taking exactly one Application. Each
				// reflective failure is passed to ErrorLog.rethrow with a message naming the
				// class.
				viewModel = (ViewModelBase) modelClass.getConstructor(Application.class).newInstance(application);
			} catch (NoSuchMethodException e) {
				ErrorLog.rethrow(LogUtils.classMessage(modelClass, "Cannot create an instance of "), e);
				return null;
			} catch (IllegalAccessException e2) {
				ErrorLog.rethrow(LogUtils.classMessage(modelClass, "Cannot create an instance of "), e2);
				return null;
			} catch (InstantiationException e3) {
				ErrorLog.rethrow(LogUtils.classMessage(modelClass, "Cannot create an instance of "), e3);
				return null;
			} catch (InvocationTargetException e4) {
				ErrorLog.rethrow(LogUtils.classMessage(modelClass, "Cannot create an instance of "), e4);
				return null;
			}
		} else {
			return FactoryHelper.newInstance(modelClass);
		}
		// Any path that reaches this line returns a non-null model; getClass would throw on null.
		viewModel.getClass();
		return viewModel;
	}
}
