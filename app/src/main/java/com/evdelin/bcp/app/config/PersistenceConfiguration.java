/*
 * Wires Hibernate onto the Boot data source. The session factory bean is built from two required
 * properties, and the template and the transaction manager both take the SessionFactory it
 * produces. Spring passes the factory bean's product, not the LocalSessionFactoryBean, into the
 * two later methods.
 */
package com.evdelin.bcp.app.config;

import java.io.IOException;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.orm.hibernate5.HibernateTemplate;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The host's persistence for the authz part: a Hibernate 5 SessionFactory over the Boot data source
 * with every Hibernate mapping under com/evdelin/bcp, the HibernateTemplate the DAOs use, and the
 * transaction manager behind @Transactional and getCurrentSession().
 */
@Configuration
@EnableTransactionManagement
public class PersistenceConfiguration {

	/**
	 * Both properties have no default, so startup fails if either is missing. mappingLocations is
	 * a resource pattern, so one value can match many mapping files.
	 */
	@Bean
	public LocalSessionFactoryBean sessionFactory(DataSource dataSource, @Value("${bcp.hibernate.mapping-locations}") String mappingLocations,
			@Value("${bcp.hibernate.dialect}") String dialect) throws IOException {
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		factory.setDataSource(dataSource);
		// The pattern is expanded once, here, when the bean is created.
		factory.setMappingLocations(new PathMatchingResourcePatternResolver().getResources(mappingLocations));
		Properties properties = new Properties();
		// Only the dialect is set, and every other Hibernate setting keeps its default.
		properties.setProperty("hibernate.dialect", dialect);
		factory.setHibernateProperties(properties);
		return factory;
	}

	@Bean
	public HibernateTemplate hibernateTemplate(SessionFactory sessionFactory) {
		return new HibernateTemplate(sessionFactory);
	}

	@Bean
	public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
		return new HibernateTransactionManager(sessionFactory);
	}
}
