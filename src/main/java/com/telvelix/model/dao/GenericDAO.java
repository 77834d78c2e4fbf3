package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.jdbc.SchemaResolver;
import com.telvelix.util.GlobalIdGenerator;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.persistence.Entity;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class GenericDAO<T> {

	private static final String MODEL_PACKAGE = "com.telvelix.model";

	private static final GenericDAO<Object> instance = new GenericDAO<>(Object.class);

	private static volatile SessionFactory sessionFactory;

	private static volatile List<Class<?>> entityClasses;

	private final Class<T> referenceClass;

	protected GenericDAO(Class<T> referenceClass) {
		this.referenceClass = referenceClass;
	}

	@SuppressWarnings("rawtypes")
	public static GenericDAO getInstance() {
		return instance;
	}

	/**
	 * Builds the session factory on PostgreSQL with every @Entity class found under
	 * com.telvelix.model. A factory built earlier is closed.
	 */
	public static synchronized void initialize(String jdbcUrl, String user, String password) {
		List<Class<?>> classes = getEntityClasses();

		Configuration configuration = new Configuration();
		configuration.setProperty(AvailableSettings.DRIVER, "org.postgresql.Driver");
		configuration.setProperty(AvailableSettings.URL, jdbcUrl);
		configuration.setProperty(AvailableSettings.USER, user == null ? "" : user);
		configuration.setProperty(AvailableSettings.PASS, password == null ? "" : password);
		configuration.setProperty(AvailableSettings.DIALECT, "org.hibernate.dialect.PostgreSQL10Dialect");
		configuration.setProperty(AvailableSettings.HBM2DDL_AUTO, "update");
		// refresh() is used on detached objects
		configuration.setProperty(AvailableSettings.ALLOW_REFRESH_DETACHED_ENTITY, "true");
		// A session keeps its connection until it closes, so the search_path set in
		// createNewSession stays in effect for the whole session.
		configuration.setProperty(AvailableSettings.CONNECTION_HANDLING, "DELAYED_ACQUISITION_AND_HOLD");
		for (Class<?> entityClass : classes) {
			configuration.addAnnotatedClass(entityClass);
		}

		SessionFactory oldFactory = sessionFactory;
		sessionFactory = configuration.buildSessionFactory();
		if (oldFactory != null) {
			oldFactory.close();
		}
	}

	public static SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			throw new IllegalStateException("GenericDAO.initialize has not been called");
		}
		return sessionFactory;
	}

	/**
	 * The @Entity classes under com.telvelix.model, sorted by name. The classpath is scanned
	 * once.
	 */
	public static List<Class<?>> getEntityClasses() {
		if (entityClasses == null) {
			entityClasses = Collections.unmodifiableList(scanEntityClasses());
		}
		return entityClasses;
	}

	private static List<Class<?>> scanEntityClasses() {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		if (classLoader == null) {
			classLoader = GenericDAO.class.getClassLoader();
		}
		String packagePath = MODEL_PACKAGE.replace('.', '/');
		Set<String> classNames = new TreeSet<>();
		try {
			Enumeration<URL> resources = classLoader.getResources(packagePath);
			while (resources.hasMoreElements()) {
				URL url = resources.nextElement();
				if ("file".equals(url.getProtocol())) {
					collectClassNames(new File(url.toURI()), MODEL_PACKAGE, classNames);
				}
				else if ("jar".equals(url.getProtocol())) {
					URLConnection connection = url.openConnection();
					connection.setUseCaches(false);
					try (JarFile jarFile = ((JarURLConnection) connection).getJarFile()) {
						Enumeration<JarEntry> entries = jarFile.entries();
						while (entries.hasMoreElements()) {
							String entryName = entries.nextElement().getName();
							if (entryName.startsWith(packagePath + "/") && entryName.endsWith(".class")) {
								classNames.add(entryName.substring(0, entryName.length() - 6).replace('/', '.'));
							}
						}
					}
				}
			}
		} catch (IOException | java.net.URISyntaxException e) {
			throw new IllegalStateException("Cannot scan package " + MODEL_PACKAGE, e);
		}

		List<Class<?>> classes = new ArrayList<>();
		for (String className : classNames) {
			try {
				Class<?> clazz = Class.forName(className, false, classLoader);
				if (clazz.isAnnotationPresent(Entity.class)) {
					classes.add(clazz);
				}
			} catch (Throwable e) {
				// not loadable, hence not an entity
			}
		}
		return classes;
	}

	private static void collectClassNames(File directory, String packageName, Set<String> classNames) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String fileName = file.getName();
			if (file.isDirectory()) {
				collectClassNames(file, packageName + "." + fileName, classNames);
			}
			else if (fileName.endsWith(".class")) {
				classNames.add(packageName + "." + fileName.substring(0, fileName.length() - 6));
			}
		}
	}

	/**
	 * True when the class or one of its superclasses declares the field.
	 */
	public static boolean hasField(Class<?> clazz, String fieldName) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getName().equals(fieldName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens a session whose connection uses the schema of SchemaResolver, or the default
	 * search_path when no tenant is set.
	 */
	public Session createNewSession() {
		Session session = getSessionFactory().openSession();
		String tenant = SchemaResolver.getTenant();
		try {
			session.doWork(connection -> {
				if (StringUtils.isBlank(tenant)) {
					try (Statement statement = connection.createStatement()) {
						statement.execute("RESET search_path");
					}
				}
				else {
					// same as SET search_path TO "<schema>"
					try (PreparedStatement statement = connection.prepareStatement("SELECT set_config('search_path', ?, false)")) {
						statement.setString(1, "\"" + tenant.replace("\"", "\"\"") + "\"");
						statement.execute();
					}
				}
			});
		} catch (RuntimeException e) {
			session.close();
			throw e;
		}
		return session;
	}

	public T get(Serializable id) {
		if (id == null) {
			return null;
		}
		try (Session session = createNewSession()) {
			return session.get(referenceClass, id);
		}
	}

	/**
	 * The row with the id; when outletId is non-null and the entity has an outletId, it must
	 * also belong to that outlet.
	 */
	@SuppressWarnings("unchecked")
	public T get(Serializable id, String outletId) {
		if (id == null) {
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(referenceClass);
			criteria.add(Restrictions.idEq(id));
			if (outletId != null && hasField(referenceClass, "outletId")) {
				criteria.add(Restrictions.eq("outletId", outletId));
			}
			criteria.setMaxResults(1);
			List<T> list = criteria.list();
			return list.isEmpty() ? null : list.get(0);
		}
	}

	@SuppressWarnings("unchecked")
	public List<T> findAll() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(referenceClass);
			addDeletedFilter(criteria);
			return criteria.list();
		}
	}

	/**
	 * Rows of the outlet (all outlets when outletId is null), without deleted rows.
	 */
	@SuppressWarnings("unchecked")
	public List<T> findByOutletId(String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(referenceClass);
			if (outletId != null) {
				criteria.add(Restrictions.eq("outletId", outletId));
			}
			addDeletedFilter(criteria);
			return criteria.list();
		}
	}

	/**
	 * Skips deleted rows when the DAO's entity has a deleted field.
	 */
	public void addDeletedFilter(Criteria criteria) {
		if (hasField(referenceClass, "deleted")) {
			criteria.add(notDeleted());
		}
	}

	private static Criterion notDeleted() {
		return Restrictions.or(Restrictions.isNull("deleted"), Restrictions.eq("deleted", Boolean.FALSE));
	}

	public void save(T entity) {
		assignIdIfBlank(entity);
		runInTransaction(session -> session.save(entity));
	}

	public void update(T entity) {
		runInTransaction(session -> session.update(entity));
	}

	/**
	 * Assigns a new id when the id is blank, then inserts the row, or updates it when a row with
	 * that id exists. The given object stays detached.
	 */
	public void saveOrUpdate(T entity) {
		assignIdIfBlank(entity);
		runInTransaction(session -> session.merge(entity));
	}

	/**
	 * Deletes the row of the entity; nothing happens when there is none.
	 */
	public void delete(T entity) {
		Serializable id = getId(entity);
		if (id == null) {
			return;
		}
		runInTransaction(session -> {
			Object persistent = session.get(entity.getClass(), id);
			if (persistent != null) {
				session.delete(persistent);
			}
		});
	}

	/**
	 * Re-reads the row into the given, possibly detached, object.
	 */
	public void refresh(T entity) {
		try (Session session = createNewSession()) {
			session.refresh(entity);
		}
	}

	/**
	 * Throws a PosException when another row (other id) of the class, not deleted, has the same
	 * name ignoring case in the outlet (in any outlet when outletId is null).
	 */
	@SuppressWarnings("rawtypes")
	public void checkIdOrNameExists(String id, String name, Class clazz, String outletId) {
		if (StringUtils.isBlank(name)) {
			return;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(clazz);
			criteria.add(Restrictions.eq("name", name).ignoreCase());
			if (StringUtils.isNotBlank(id)) {
				criteria.add(Restrictions.not(Restrictions.idEq(id)));
			}
			if (outletId != null && hasField(clazz, "outletId")) {
				criteria.add(Restrictions.eq("outletId", outletId));
			}
			if (hasField(clazz, "deleted")) {
				criteria.add(notDeleted());
			}
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			if (count != null && count.longValue() > 0) {
				throw new PosException("The name " + name + " already exists.");
			}
		}
	}

	protected void runInTransaction(Consumer<Session> work) {
		try (Session session = createNewSession()) {
			Transaction transaction = session.beginTransaction();
			try {
				work.accept(session);
				transaction.commit();
			} catch (RuntimeException e) {
				if (transaction.isActive()) {
					try {
						transaction.rollback();
					} catch (RuntimeException rollbackError) {
						e.addSuppressed(rollbackError);
					}
				}
				throw e;
			}
		}
	}

	private static Serializable getId(Object entity) {
		try {
			return (Serializable) entity.getClass().getMethod("getId").invoke(entity);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No id on " + entity.getClass().getName(), e);
		}
	}

	private static void assignIdIfBlank(Object entity) {
		try {
			Method getter = entity.getClass().getMethod("getId");
			if (getter.getReturnType() != String.class) {
				return;
			}
			if (StringUtils.isBlank((String) getter.invoke(entity))) {
				entity.getClass().getMethod("setId", String.class).invoke(entity, GlobalIdGenerator.generateGlobalId());
			}
		} catch (NoSuchMethodException e) {
			return;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot assign an id to " + entity.getClass().getName(), e);
		}
	}
}
