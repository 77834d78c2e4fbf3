// Stand-in for the missing sign-in service: signs in the user that the setting "signin.user" names.
package com.pelbeno.siiopa.cloud.server.security;

import com.telvelix.jdbc.SchemaResolver;
import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.dao.UserTypeDAO;
import com.telvelix.model.util.DataProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the sign-in service, which this code does not have: it signs in the user that the
 * setting "signin.user" names, without a password. On an empty database it makes that user, with a
 * user type that holds every UserPermission.
 */
public class SignInStandIn {

	public static void signIn(String userName, String schema) {
		SchemaResolver.setTenant(schema);
		Store store = StoreDAO.getRestaurant();
		CurrentSession.setStoreSchema(schema);
		CurrentSession.setStore(store);
		CurrentSession.setUser(findOrCreateUser(userName));
		DataProvider.get().initialize();
	}

	private static User findOrCreateUser(String userName) {
		for (User user : UserDAO.getInstance().findAll()) {
			if (userName.equals(user.getFirstName())) {
				return user;
			}
		}
		Set<String> permissions = new HashSet<>();
		for (UserPermission permission : UserPermission.values()) {
			permissions.add(permission.name());
		}
		UserType userType = new UserType();
		userType.setName("Administrator");
		userType.setPermissions(permissions);
		UserTypeDAO.getInstance().save(userType);

		User user = new User();
		user.setFirstName(userName);
		user.setType(userType);
		UserDAO.getInstance().save(user);
		return user;
	}
}
