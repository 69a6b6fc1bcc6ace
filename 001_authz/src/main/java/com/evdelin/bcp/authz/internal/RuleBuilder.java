/*
 * Turns a rule written as a JavaScript expression into a JPA criteria subquery that selects the
 * distinct ids of a named entity. buildRuleSubQuery parses the text with Rhino, finds the entity
 * in the session metamodel, and builds a subquery rooted at that entity. It hands the top
 * expression to parseNode, which dispatches on the AST node type to helpers that recursively
 * convert child nodes into CriteriaBuilder expressions. Property reads on data become paths or
 * joins on the subquery root. Function calls are either built as SQL by SqlFunctionProvider or,
 * when they have no arguments, evaluated by the script engine and turned into literals.
 */
package com.evdelin.bcp.authz.internal;

import com.evdelin.bcp.authz.IllegalExpressionException;
import com.evdelin.bcp.authz.internal.rule.ParsingRuleException;
import com.evdelin.bcp.authz.internal.rule.parsers.RuleParser;
import com.evdelin.bcp.authz.sql.SqlFunction;
import com.evdelin.bcp.authz.sql.SqlFunctionProvider;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.ScriptExecutor;
import com.evdelin.bcp.script.ScriptExecutorFactory;
import com.evdelin.bcp.script.ScriptFunctionLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;
import javax.persistence.metamodel.Bindable;
import javax.persistence.metamodel.EntityType;
import javax.persistence.metamodel.ManagedType;
import javax.persistence.metamodel.PluralAttribute;
import javax.persistence.metamodel.Type;

import org.hibernate.Metamodel;
import org.hibernate.Session;
import org.hibernate.query.criteria.internal.expression.LiteralExpression;
import org.mozilla.javascript.Node;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.Token;
import org.mozilla.javascript.ast.ArrayLiteral;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.ExpressionStatement;
import org.mozilla.javascript.ast.FunctionCall;
import org.mozilla.javascript.ast.InfixExpression;
import org.mozilla.javascript.ast.KeywordLiteral;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.NumberLiteral;
import org.mozilla.javascript.ast.ParenthesizedExpression;
import org.mozilla.javascript.ast.PropertyGet;
import org.mozilla.javascript.ast.StringLiteral;
import org.mozilla.javascript.ast.UnaryExpression;
import org.springframework.util.Assert;

/**
 * Holds only static members; the suppressed warnings cover the unchecked casts of converted child
 * expressions to Boolean or numeric expression types.
 */
@SuppressWarnings({
		"rawtypes",
		"unchecked"
})
final public class RuleBuilder {

	// Inputs for one rule conversion: the session supplies the builder and metamodel, query may be
	// null, modelClass names the entity, and the library is used when argumentless function calls
	// are evaluated.
	public static class RuleBuilderParam {
		private final String modelClass;
		private final String rule;
		private final Session session;
		private final CriteriaQuery<?> query;
		private final ScriptFunctionLibrary scriptFunctionLibrary;

		public RuleBuilderParam(Session session, CriteriaQuery<?> query, String modelClass, ScriptFunctionLibrary scriptFunctionLibrary, String rule) {
			this.modelClass = modelClass;
			this.rule = rule;
			this.session = session;
			this.query = query;
			this.scriptFunctionLibrary = scriptFunctionLibrary;
		}

		public String getModelClass() {
			return modelClass;
		}

		public String getRule() {
			return rule;
		}

		public Session getSession() {
			return session;
		}

		public CriteriaQuery<?> getQuery() {
			return query;
		}

		public ScriptFunctionLibrary getScriptFunctionLibrary() {
			return scriptFunctionLibrary;
		}

	}

	// Example: the rule data.status == 'A' yields a subquery selecting id from the entity where
	// status = 'A'.
	public static Subquery<?> buildRuleSubQuery(RuleBuilderParam param) {
		Parser parser = new Parser();
		AstRoot astRoot = parser.parse(param.getRule(), null, 0);
		if (astRoot == null) {
			throw new IllegalExpressionException("表达式错误");
		}
		// Only the first top-level statement is converted; any later statements in the rule text
		// are not read.
		Node first = astRoot.getFirstChild();
		// 顶部只能是一个表达式
		if (!(first instanceof ExpressionStatement)) {
			throw new IllegalExpressionException("表达式错误：非有效表达式");
		}
		// The session must be open before its builder and metamodel are used.
		Assert.isTrue(param.getSession().isOpen(), "session is not open");
		CriteriaBuilder builder = param.getSession().getCriteriaBuilder();
		Metamodel metamodel = (Metamodel) param.getSession().getMetamodel();
		EntityType<Object> entity = metamodel.entity(param.getModelClass());
		if (entity == null) {
			throw new IllegalExpressionException(String.format("配置错误，无法找到实体类'%s'", param.getModelClass()));
		}

		CriteriaQuery<?> query = param.getQuery();
		if (query == null) {
			// With no outer query supplied, a new query of the entity type is created only so the
			// subquery has a parent.
			query = builder.createQuery(entity.getJavaType());
		}

		Subquery<?> subQuery = query.subquery(entity.getJavaType());
		Root<?> subQueryRoot = subQuery.from(entity);
		// The entity needs an attribute named id, because those values are what the subquery
		// returns.
		subQuery.select(subQueryRoot.get("id"));

		// 向下构造
		try {
			// A converted part that does not fit its cast, such as a number where a condition is
			// expected, ends up as ClassCastException and is rewrapped; IllegalExpressionException
			// passes through unchanged so its own message is kept.
			subQuery.where((Expression<Boolean>) parseNode(param, builder, subQueryRoot, (AstNode) first));
		} catch (IllegalExpressionException e) {
			throw e;
		} catch (ClassCastException e) {
			throw new IllegalExpressionException("表达式错误：局部表达式未符合预期结果", e);
		} catch (Exception e) {
			throw new IllegalExpressionException("表达式错误：未知错误", e);
		}

		// Joins over collection attributes can repeat an id, so distinct collapses duplicates.
		return subQuery.distinct(true);
	}

	@SuppressWarnings({
			"unused"
	})
	public static Expression<?> parseNode(RuleBuilderParam param, CriteriaBuilder builder, Root<?> root, AstNode node) {
		if (node instanceof ExpressionStatement) {
			return parseNode(param, builder, root, ((ExpressionStatement) node).getExpression());

		} else if (node instanceof ParenthesizedExpression) {
			return parseNode(param, builder, root, ((ParenthesizedExpression) node).getExpression());

		} else if (node instanceof UnaryExpression) {
			return parseUnaryExpression(param, builder, root, (UnaryExpression) node);

		} else if (node instanceof PropertyGet) {
			return parsePropertyGet(param, root, (PropertyGet) node);

		} else if (node instanceof InfixExpression) {
			return parseInfixExpression(param, builder, root, (InfixExpression) node);

		} else if (node instanceof NumberLiteral) {
			// Every number becomes a Double literal, so 3 is sent as 3.0.
			return builder.literal(node.getDouble());

		} else if (node instanceof StringLiteral) {
			return builder.literal(((StringLiteral) node).getValue());

		} else if (node instanceof KeywordLiteral) {
			if (node.getType() == Token.TRUE) {
				return builder.literal(true);

			} else if (node.getType() == Token.FALSE) {
				return builder.literal(false);

			} else if (node.getType() == Token.NULL) {
				return builder.nullLiteral(root.getJavaType());
			}

		} else if (node instanceof FunctionCall) {
			return parseFunctionCall(param, builder, root, (FunctionCall) node);
		}

		throw new IllegalExpressionException("权限表达式错误：未支持的语句");
	}

	private static Expression<?> parseUnaryExpression(RuleBuilderParam param, CriteriaBuilder builder, Root<?> root, UnaryExpression node) {
		// The operand is converted before the operator is checked; only logical not (!) is
		// supported, so for example -x still throws.
		Expression<?> exp = parseNode(param, builder, root, node.getOperand());
		switch (node.getType()) {
			case Token.NOT:
				return builder.not((Expression<Boolean>) exp);
		}

		throw new IllegalExpressionException("权限表达式错误：未支持的语句");
	}

	private static Expression<?> parseInfixExpression(RuleBuilderParam param, CriteriaBuilder builder, Root<?> root, InfixExpression exp) {
		// The left side is always converted first; for in, the right side is read as a list of
		// values rather than as one expression.
		Expression<?> left = parseNode(param, builder, root, exp.getLeft());

		// IN ，特殊处理右边
		if (exp.getType() == Token.IN) {
			// Example: data.status in ['A', 'B'] becomes status IN ('A', 'B').
			return left.in(parseArray(param, builder, root, exp.getRight()));
		}

		Expression<?> right = parseNode(param, builder, root, exp.getRight());

		// == and === both map to equal, != and !== to notEqual, comparisons and arithmetic treat
		// both sides as numeric, % treats them as Integer, and && and || join Boolean expressions;
		// other operators throw.
		switch (exp.getType()) {
			// 相等的处理
			case Token.SHEQ:
			case Token.EQ:
				return builder.equal(left, right);

			// 不相等的处理
			case Token.SHNE:
			case Token.NE:
				return builder.notEqual(left, right);

			case Token.LT:
				return builder.lt((Expression<? extends Number>) left, (Expression<? extends Number>) right);

			case Token.LE:
				return builder.le((Expression<? extends Number>) left, (Expression<? extends Number>) right);

			case Token.GT:
				return builder.gt((Expression<? extends Number>) left, (Expression<? extends Number>) right);

			case Token.GE:
				return builder.ge((Expression<? extends Number>) left, (Expression<? extends Number>) right);

			case Token.ADD:
				return builder.sum((Expression<? extends Number>) left, (Expression<? extends Number>) right);

			case Token.SUB:
				return builder.diff((Expression<? extends Number>) left, (Expression<? extends Number>) right);

			case Token.MUL:
				return builder.prod((Expression<? extends Number>) left, (Expression<? extends Number>) right);

			case Token.DIV:
				return builder.quot((Expression<? extends Number>) left, (Expression<? extends Number>) right);

			case Token.MOD:
				return builder.mod((Expression<Integer>) left, (Expression<Integer>) right);

			case Token.OR:
				return builder.or((Expression<Boolean>) left, (Expression<Boolean>) right);

			case Token.AND:
				return builder.and((Expression<Boolean>) left, (Expression<Boolean>) right);
		}

		throw new IllegalExpressionException("权限表达式错误：未支持的语句");
	}

	// Array elements are converted one by one; literal expressions are unwrapped to their plain
	// values, and other expressions stay as expressions. Example: ['A', data.code] gives the
	// string A and a path.
	private static List<?> parseArray(RuleBuilderParam param, CriteriaBuilder builder, Root<?> root, AstNode node) {
		if (node instanceof ArrayLiteral) {
			List<Object> nodes = new ArrayList<>();
			for (AstNode element : ((ArrayLiteral) node).getElements()) {
				Expression<?> nodeExp = parseNode(param, builder, root, element);
				if (nodeExp instanceof LiteralExpression) {
					nodes.add(((LiteralExpression<?>) nodeExp).getLiteral());
				} else {
					nodes.add(nodeExp);
				}
			}
			return nodes;

		} else if (node instanceof FunctionCall) {
			// An argumentless call is run by the script engine and its result must be a List; a
			// different result type fails the cast and is rewrapped by the catch.
			FunctionCall nodeFunction = (FunctionCall) node;
			String function = node.toSource();
			if (nodeFunction.getArguments().size() > 0) {
				throw new IllegalExpressionException(String.format("不支持解析带参数的公式'%s'", function));
			}
			try {
				return (List<?>) eval(param.getScriptFunctionLibrary(), function, null);

			} catch (Exception e) {
				throw new IllegalExpressionException(String.format("公式'%s'无法解析", function), e);
			}

		}

		throw new IllegalExpressionException("权限表达式错误：非数组格式");
	}

	// Only chains that start at the name data are accepted. Example: data.owner.name first
	// resolves data.owner, which becomes a join when owner is an association, and then reads name
	// from that join.
	private static Path<?> parsePropertyGet(RuleBuilderParam param, Root<?> root, PropertyGet node) {
		// 左侧递归，如果值是data，那么从root开始取值
		// {type: 'PropertyGet',left: ..., right: ...}

		AstNode target = node.getTarget();
		String property = node.getProperty().getIdentifier();
		if (target instanceof Name) {
			String targetName = target.getString();
			if (targetName.equals("data")) {
				if (isAssociationAttribute(root, property)) {
					return root.join(property);
				} else {
					return root.get(property);
				}
			} else {
				throw new IllegalExpressionException(String.format("取值表达式参数名称应为'%s'而不是'%s'", "data", targetName));
			}

		} else if (target instanceof PropertyGet) {
			Path<?> intermediate = parsePropertyGet(param, root, (PropertyGet) target);
			// 当intermediate是使用了join，那么级联得到的就不是实体本身了，所以这个判断只在一层关联情况下有用
			// 如果中间那个值，就是关联对象
			if (!isAssociationAttribute(intermediate, property)) {
				return intermediate.get(property);
			}
			// An association reached from a path that is not a From cannot be joined and falls
			// through to the exception.
			if (intermediate instanceof From) {
				return ((From<?, ?>) intermediate).join(property);
			}
		}

		throw new IllegalExpressionException(String.format("无法解析的取值表达式'%s'", target.toSource()));
	}

	// Finds the managed type behind the path: the element type when the model is a plural
	// attribute, or the model itself when it is a Type. The result is true only if that managed
	// type has the attribute and it is an association, and false when neither case applies. An
	// unknown attribute name makes getAttribute throw, and that failure is rewrapped with the
	// attribute name.
	private static boolean isAssociationAttribute(Path<?> path, String attribute) {
		try {
			Bindable<?> model = path.getModel();
			Type<?> type = null;
			if (PluralAttribute.class.isAssignableFrom(model.getClass())) {
				type = PluralAttribute.class.cast(model).getElementType();
			} else if (Type.class.isAssignableFrom(model.getClass())) {
				type = Type.class.cast(model);
			}
			boolean association = false;
			if (type != null) {
				if (ManagedType.class.isAssignableFrom(type.getClass())) {
					association = ManagedType.class.cast(type).getAttribute(attribute).isAssociation();
				}
			}
			return association;

		} catch (Exception e) {
			throw new IllegalExpressionException(String.format("无法解析的取值属性'%s'", attribute));
		}
	}

	private static Expression<?> parseFunctionCall(RuleBuilderParam param, CriteriaBuilder builder, Root<?> root, FunctionCall node) {
		// A function the SqlFunctionProvider knows, such as like(...), is translated into SQL.
		SqlFunction sqlFunction = SqlFunctionProvider.getInstance().find(node.getTarget().toSource());
		if (sqlFunction != null) {
			return sqlFunction.buildFunction(param, builder, root, node);
		}
		String function = node.toSource();
		// Other calls are allowed only without arguments; for example, f() is evaluated once here
		// and its result is bound as a constant literal.
		if (node.getArguments().size() > 0) {
			throw new IllegalExpressionException(String.format("不支持解析带参数的公式'%s'", function));
		}
		try {
			Object value = eval(param.getScriptFunctionLibrary(), function, null);
			return builder.literal(value);
		} catch (Exception e) {
			throw new IllegalExpressionException(String.format("公式'%s'无法解析", function), e);
		}
	}

	// A fresh context and executor are created on each call. When param is non-null it is exposed
	// to the script as the variable data; the callers in this class pass null.
	public static Object eval(ScriptFunctionLibrary scriptFunctionLibrary, String expression, Object param) {
		ScriptContext mainContext = ScriptExecutorFactory.createSimpleScriptContext();
		if (param != null) {
			mainContext.set("data", param);
		}
		ScriptExecutor scriptExecutor = ScriptExecutorFactory.createScriptExecutor(mainContext, Arrays.asList(scriptFunctionLibrary));
		return scriptExecutor.eval(expression);
	}

	// An alternative conversion through RuleParser; a result that is not an Expression is rejected
	// with the rule text in the message.
	public static Expression<?> parseNodeByRuleParser(RuleBuilderParam param, CriteriaBuilder builder, Root<?> root, AstNode node) {
		RuleParser parser = new RuleParser();
		Object result = parser.parse(param, builder, root, node);
		if (result instanceof Expression<?>) {
			return (Expression<?>) result;
		}
		throw new ParsingRuleException(new StringBuilder("Cannot convert rule to sql condition, rule=\"").append(param.getRule()).append("\"").toString());
	}
}
