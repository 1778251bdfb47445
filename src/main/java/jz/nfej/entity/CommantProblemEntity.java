/*
 * An immutable question-and-answer pair built only through its constructor.
 */
package jz.nfej.entity;

/**
 * 常见问题：问题和回答
 */
public class CommantProblemEntity {

	private String problem;// 问题
	private String answer;// 回答

	public CommantProblemEntity(String problem, String answer) {
		this.problem = problem;
		this.answer = answer;
	}

	public String getProblem() {
		return problem;
	}

	public String getAnswer() {
		return answer;
	}
}
