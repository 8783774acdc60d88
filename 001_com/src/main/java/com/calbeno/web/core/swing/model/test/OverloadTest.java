/*
 * Shows that Java picks an overload from the declared type and an override from the runtime type;
 * it prints foo, then FOO twice.
 */
package com.calbeno.web.core.swing.model.test;

class OverloadTest {

		public interface IFace {
			void foo(IFace obj);
		}

		public static class Parent implements IFace {

			@Override
			public void foo(IFace obj) {
				System.out.println("foo");
			}
			
		}

		public static class Child extends Parent {
			
			@Override
			public void foo(IFace obj) {
				System.out.println("FOO");
			}

			public void foo(Child obj) {
				System.out.println("BAR");
			}

		}

		public static void main(String[] args) {

			Parent parent = new Parent();
			Parent child = new Child();
			
			System.out.println("parent.foo(parent): ");
			parent.foo(parent);
			
			System.out.println("child.foo(parent): ");
			child.foo(parent);

			System.out.println("child.foo(child): ");
			// child is declared as Parent, so foo(IFace) is chosen and BAR never prints.
			child.foo(child);

		}
}
